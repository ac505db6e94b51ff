# R squared of lm per metric vs line number, a row per trend file; false ones cut to the mean true length. Args: DIR OUT
a <- commandArgs(TRUE); p <- "longMethod"; h <- c("methodName","LOC","NOP","CC","CBO")
f <- list.files(a[1], "\\.csv$", full.names = TRUE); f <- f[file.size(f) > 0]
rd <- function(s) lapply(f[grepl(paste0(p, "_trend_", s), basename(f), fixed = TRUE)],
  function(x) do.call(rbind, strsplit(readLines(x, warn = FALSE), ";", fixed = TRUE)))
# true trends: from the first line up to the first flagged one
tr <- lapply(rd("true"), function(m) head(m, which(c(m[, 2], "true") == "true")[1])); fa <- rd("false")
if (length(tr)) fa <- lapply(fa, head, round(mean(sapply(tr, nrow))))
one <- function(m) { x <- seq_len(nrow(m))
  if (nrow(m) < 2) rep(NA, length(h)) else c(m[1, 1], sapply(3:(length(h) + 1), function(j) suppressWarnings(summary(lm(as.numeric(m[, j]) ~ x))$r.squared))) }
for (s in c("true", "false")) write.table(matrix(c(character(0), unlist(lapply(if (s == "true") tr else fa, one))),
  ncol = length(h), byrow = TRUE, dimnames = list(NULL, h)), file.path(a[2], paste0(p, "_", s, "_fitting_average.csv")),
  sep = ",", quote = FALSE, row.names = FALSE)
