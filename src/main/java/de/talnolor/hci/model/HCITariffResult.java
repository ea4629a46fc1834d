package de.talnolor.hci.model;

public class HCITariffResult {
    private String statusCode; public String getStatusCode() { return statusCode; }
}
