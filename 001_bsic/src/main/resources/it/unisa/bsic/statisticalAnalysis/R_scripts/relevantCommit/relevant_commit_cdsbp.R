# Relevant commits of the cdsbp sequences.
# Arguments: DIR NAME. For every *_cdsbp_trend_true.csv in DIR (";", no header, column 1 the artefact,
# column 2 the flag, then 10 metrics, the last column the commit id), from the first line up to the
# first flagged one, the lines where some metric is higher than on the line before (the first line
# counts); written to DIR/NAME with the columns file (the artefact) and commitID.
a <- commandArgs(trailingOnly = TRUE)
r <- data.frame(file = character(0), commitID = character(0))
for (f in list.files(a[1], pattern = "_cdsbp_trend_true\\.csv$", full.names = TRUE)) {
  l <- readLines(f, warn = FALSE); l <- l[nzchar(l)]
  if (!length(l)) next
  m <- do.call(rbind, strsplit(l, ";", fixed = TRUE))
  i <- which(m[, 2] == "true")[1]; if (!is.na(i)) m <- m[seq_len(i), , drop = FALSE]
  v <- matrix(as.numeric(m[, 3:12]), nrow(m))
  up <- c(TRUE, if (nrow(m) > 1) apply(v[-1, , drop = FALSE] > v[-nrow(m), , drop = FALSE], 1, any, na.rm = TRUE))
  r <- rbind(r, data.frame(file = m[up, 1], commitID = m[up, ncol(m)]))
}
write.csv(r, file.path(a[1], a[2]), row.names = FALSE)
