package jakarta.nosql.communication.spi;

/**
 * The selector that submits an update document to replace an object query
 */
public interface UpdateExecutor {

    /**
     *
     * The name of the entity to search.
     * @param entity the entity
     * @return The next {@link From} step
     * @throws NullPointerException when there is entity is null
     */
    From from(String entity);

    /**
     * The first step of the update operator
     */
    interface From {
        /**
         * A command to a single data in the document
         *
         * @param update an update command
         * @return this {@link From} instance
         * @throws NullPointerException when there is update is null
         */
        From set(Update update);

        /**
         * Conditions that map restrictions about the data the result has to have.
         *
         * @param condition condition to a property name
         * @return this {@link From} instance
         * @throws NullPointerException when there is condition is null
         */
        From where(Condition condition);

        /**
         * Executes the update
         */
        void execute();
    }

    /**
     * An update command to a single data in the document
     */
    interface Update {
    }
}
