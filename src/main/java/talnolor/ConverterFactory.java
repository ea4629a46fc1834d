/*
 * Declares how request data and a coordinate are turned into converted request and response
 * objects.
 */
package talnolor;

public interface ConverterFactory {
    ConvertedRequest convertRequest(RequestData request);

    ConvertedResponse convertResponse(Coordinate coordinate);

}
