package de.talnolor.hci.model;

import de.talnolor.data.ProductFilter;

import java.util.List;

/** The server's product filters (the app stores them as product_filter_config.json). */
public class HCIServiceResult_ServerInfo extends HCIServiceResult {
    private List<ProductFilter> prodFilterL; public List<ProductFilter> getProdFilterL() { return prodFilterL; }
}
