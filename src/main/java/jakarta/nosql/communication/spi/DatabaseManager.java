package jakarta.nosql.communication.spi;

import java.util.Optional;

/**
 * The database manager.
 * <p>A subclass of {@code DatabaseManager} should be thread-safe to operations with multiple threads.
 * <p>Instances are created from {@link DatabaseManagerFactory}.
 * @param <T> the entity type
 */
public interface DatabaseManager<T> {

    /**
     * Returns the database name
     * @return a database name
     */
    String name();

    /**
     * Inserts a single entity/data
     * @param entity the entity instance
     * @return the entity saved
     */
    T insert(T entity);

    /**
     * Inserts a list of entities/data
     * @param entities the entity instances
     * @return the entities saved
     */
    Iterable<T> insert(Iterable<T> entities);

    /**
     * Updates a single entity/data
     * @param entity the entity instance
     * @return the entity saved
     */
    T update(T entity);

    /**
     * Updates a list of entities/data
     * @param entities the entity instances
     * @return the entities saved
     */
    Iterable<T> update(Iterable<T> entities);

    /**
     * Deletes a single entity/data
     * @param entity the entity instance
     */
    void delete(T entity);

    /**
     * Retrieves an entity from the database using its unique identifier (id).
     *
     * @param id  the unique identifier of the entity
     * @param <K> the type of the identifier
     * @return the retrieved entity, or an empty Optional if it cannot be found
     */
    <K> Optional<T> findById(K id);

    /**
     * Deletes an entity from the database using its unique identifier (id).
     *
     * @param id  the unique identifier of the entity
     * @param <K> the type of the identifier
     */
    <K> void deleteById(K id);

    /**
     * Executor for the select operation
     * @return SelectExecutor instance.
     */
    SelectExecutor<T> select();

    /**
     * Executor for the select operation
     * @param columns the list of columns for the select
     * @return SelectExecutor instance.
     */
    SelectExecutor<T> select(String... columns);

    /**
     * Executor for the delete operation
     * @return DeleteExecutor instance.
     */
    DeleteExecutor delete();

    /**
     * Executor for the delete operation
     * @param columns the list of columns for the delete
     * @return DeleteExecutor instance.
     */
    DeleteExecutor delete(String... columns);

    /**
     * Executor for the update operation
     * @return UpdateExecutor instance.
     */
    UpdateExecutor update();
}
