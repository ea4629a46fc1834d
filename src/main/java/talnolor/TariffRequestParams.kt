package talnolor

/** The parameters of a tariff search, under the name the loaders use. */
typealias TariffRequestParams = TariffRequest
