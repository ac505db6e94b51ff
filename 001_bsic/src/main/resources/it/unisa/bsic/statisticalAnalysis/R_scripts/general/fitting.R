# Merges the fitting files of every project (ROOT/<project>/stats/trend/*_fitting*.csv) into
# OUT/<name>_all.csv and writes OUT/fitting_summary.csv: the median R squared of each metric per merged file.
# Arguments: ROOT OUT.
a <- commandArgs(trailingOnly = TRUE)
fs <- list.files(file.path(list.dirs(a[1], recursive = FALSE), "stats", "trend"), pattern = "_fitting.*\\.csv$", full.names = TRUE)
s <- NULL
for (n in sort(unique(basename(fs)))) {
  d <- do.call(rbind, lapply(fs[basename(fs) == n], read.csv, colClasses = "character", check.names = FALSE))
  o <- paste0(sub("\\.csv$", "", n), "_all.csv")
  write.csv(d, file.path(a[2], o), row.names = FALSE, quote = FALSE)
  for (m in names(d)[-1]) s <- rbind(s, data.frame(file = o, metric = m,
    median = median(suppressWarnings(as.numeric(d[[m]])), na.rm = TRUE)))
}
if (is.null(s)) s <- data.frame(file = character(0), metric = character(0), median = numeric(0))
write.csv(s, file.path(a[2], "fitting_summary.csv"), row.names = FALSE, quote = FALSE)
