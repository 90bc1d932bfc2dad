package jakarta.nosql.communication.spi;

/**
 * Represents the ordering criteria for the communication API.
 * <p>
 * This interface serves as a base type for ordering criteria.
 * It is SPI and does not provide any methods, serving as a mark interface.
 * </p>
 * <p>
 * Implement this interface in SPI to define specific ordering criteria or specifications.
 * </p>
 */
public interface Order {

}
