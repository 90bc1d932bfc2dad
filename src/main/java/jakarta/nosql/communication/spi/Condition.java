package jakarta.nosql.communication.spi;

/**
 * Represents a condition for queries and deletions in the communication API.
 * <p>
 * This interface serves as a base type for expressing conditions in queries or deletions.
 * It is SPI and does not provide any methods, it being a mark interface.
 * </p>
 * <p>
 * Implement this interface in SPI to define specific conditions or criteria.
 * </p>
 */
public interface Condition {

}
