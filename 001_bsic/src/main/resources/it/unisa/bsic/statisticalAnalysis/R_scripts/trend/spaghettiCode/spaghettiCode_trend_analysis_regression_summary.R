# Summary of DIR/spaghettiCode_true_regression_no_overlap.csv into DIR/spaghettiCode_true_regression_no_overlap_summary.csv.
# Arguments: DIR (the second one is not used).
a <- commandArgs(trailingOnly = TRUE)
# one row per metric: n, min, quartiles, median, mean, max and the share of positive slopes (NA left out)
sm <- function(d, o) {
  s <- t(sapply(d[-1], function(v) { v <- suppressWarnings(as.numeric(v)); v <- v[!is.na(v)]
    q <- if (length(v)) quantile(v, names = FALSE) else rep(NA, 5)
    c(n = length(v), min = q[1], q1 = q[2], median = q[3], mean = if (length(v)) mean(v) else NA,
      q3 = q[4], max = q[5], positive = if (length(v)) mean(v > 0) else NA) }))
  write.csv(data.frame(metric = names(d)[-1], s, check.names = FALSE), o, row.names = FALSE, quote = FALSE)
}
sm(read.csv(file.path(a[1], "spaghettiCode_true_regression_no_overlap.csv"), colClasses = "character", check.names = FALSE),
  file.path(a[1], "spaghettiCode_true_regression_no_overlap_summary.csv"))
