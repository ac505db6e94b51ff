# Summary of a time file (";", header artefactName;numberOfCommit(s);diffTime, diffTime in seconds).
# Arguments: IN (the time file) OUT (the summary file): for the number of commits and the time in days,
# n, min, first quartile, median, mean, third quartile and max.
a <- commandArgs(trailingOnly = TRUE)
d <- read.csv(a[1], sep = ";", colClasses = "character", quote = "", comment.char = "")
st <- function(v) { v <- as.numeric(v); v <- v[!is.na(v)]
  q <- if (length(v)) quantile(v, names = FALSE) else rep(NA, 5)
  c(n = length(v), min = q[1], q1 = q[2], median = q[3], mean = if (length(v)) mean(v) else NA, q3 = q[4], max = q[5]) }
write.csv(data.frame(variable = c("numberOfCommits", "days"), rbind(st(d[[2]]), st(as.numeric(d[[3]]) / 86400))),
  a[2], row.names = FALSE, quote = FALSE)
