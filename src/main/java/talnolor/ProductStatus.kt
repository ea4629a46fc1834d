package talnolor

/** Product statistics under the name Product uses. */
typealias ProductStatus = haf.ProductStatistics
