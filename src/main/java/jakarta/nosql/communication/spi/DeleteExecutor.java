package jakarta.nosql.communication.spi;

/**
 * The selector to build a delete builder
 */
public interface DeleteExecutor {


    /**
     * The name of the entity to remove.
     * @param entity the entity
     * @return The next {@link From} step
     * @throws NullPointerException when there is entity is null
     */
    From from(String entity);

    /**
     * The section name from the delete operation
     */
    interface From {

        /**
         * Conditions that map restrictions about the data the result has to have.
         * @param condition condition to a property name
         * @return The next {@link Junction} step
         * @throws NullPointerException when there is condition is null
         */
        Junction where(Condition condition);

        /**
         * Executes the delete
         */
        void execute();

    }

    /**
     * The intersection of a where operator
     */
    interface Junction {

        /**
         * The conditional join AND
         *
         * @param condition condition to a property name
         * @return this {@link Junction} instance
         * @throws NullPointerException when there is condition is null
         */
        Junction and(Condition condition);

        /**
         * The conditional join OR
         *
         * @param condition condition to a property name
         * @return this {@link Junction} instance
         * @throws NullPointerException when there is condition is null
         */
        Junction or(Condition condition);

        /**
         * Executes the delete
         */
        void execute();
    }
}
