package jakarta.nosql.communication.spi;

/**
 * The factory to create a {@code DatabaseManager}
 *
 */
public interface DatabaseManagerFactory {

    /**
     * Create a {@code DatabaseManager} instance
     *
     */
    <T> DatabaseManager<T> create(String database);
}
