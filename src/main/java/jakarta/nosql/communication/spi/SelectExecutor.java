package jakarta.nosql.communication.spi;

import java.util.stream.Stream;

/**
 * The select builder.
 */
public interface SelectExecutor<T> {

    /**
     * The name of the entity to search.
     *
     * @param entity the entity
     * @return The next {@link From} step
     * @throws NullPointerException when there is entity is null
     */
    From<T> from(String entity);

    /**
     * The section name from the select operation
     */
    interface From<T> extends FinalStep<T> {

        /**
         * Conditions that map restrictions about the data the result has to have.
         *
         * @param condition condition to a property name
         * @return The next {@link Junction} step
         * @throws NullPointerException when there is condition is null
         */
        Junction<T> where(Condition condition);

    }

    /**
     * The intersection of a where operator
     */
    interface Junction<T> extends FinalStep<T> {
        /**
         * The conditional join AND
         *
         * @param condition condition to a property name
         * @return this {@link Junction} instance
         * @throws NullPointerException when there is condition is null
         */
        Junction<T> and(Condition condition);

        /**
         * The conditional join OR
         *
         * @param condition condition to a property name
         * @return this {@link Junction} instance
         * @throws NullPointerException when there is condition is null
         */
        Junction<T> or(Condition condition);
    }

    /**
     * The final step of the from section
     */
    interface FinalStep<T> {

        /**
         * The name of the order to search
         *
         * @param order information that to order the return of the query
         * @return The next {@link Ordering} step
         * @throws NullPointerException when there is order is null
         */
        Ordering<T> orderBy(Order order);

        /**
         * The number of elements to the limit of the search
         *
         * @param limit The number of element to found
         * @return The next {@link Pagination} step
         */
        Pagination<T> limit(long limit);

        /**
         * returns the elements from the search
         *
         * @return the elements from the search
         */
        Stream<T> fetch();
    }

    /**
     * The Ordering step
     */
    interface Ordering<T> extends FinalStep<T> {

        /**
         * The name of the order to search
         *
         * @param order information that to order the return of the query
         * @return this {@link Ordering} instance
         * @throws NullPointerException when there is order is null
         */
        Ordering<T> then(Order order);
    }

    /**
     * The pagination step
     */
    interface Pagination<T> {

        /**
         * The initial position to retrieve the next elements
         *
         * @param skip the initial position to retrieve the next elements
         * @return The next step to execute the query, the final step
         */
        FinalStep<T> skip(long skip);

        /**
         * returns the elements from the search

         * @return the elements from the search
         */
        Stream<T> fetch();
    }
}
