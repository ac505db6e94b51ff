# Summary of a merged regression file with 10 metric columns.
# Arguments: IN (the merged file) OUT (the summary file).
a <- commandArgs(trailingOnly = TRUE)
# one row per metric: n, min, quartiles, median, mean, max and the share of positive slopes (NA left out)
sm <- function(d, o) {
  s <- t(sapply(d[-1], function(v) { v <- suppressWarnings(as.numeric(v)); v <- v[!is.na(v)]
    q <- if (length(v)) quantile(v, names = FALSE) else rep(NA, 5)
    c(n = length(v), min = q[1], q1 = q[2], median = q[3], mean = if (length(v)) mean(v) else NA,
      q3 = q[4], max = q[5], positive = if (length(v)) mean(v > 0) else NA) }))
  write.csv(data.frame(metric = names(d)[-1], s, check.names = FALSE), o, row.names = FALSE, quote = FALSE)
}
sm(read.csv(a[1], colClasses = "character", check.names = FALSE)[1:11], a[2])
