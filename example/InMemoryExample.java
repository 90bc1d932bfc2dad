/*
 * An example, not part of the library: an in-memory provider of the communication SPI,
 * written for this example, and a caller that uses it.
 * Run after the build with: java -cp target/classes example/InMemoryExample.java
 */
import jakarta.nosql.communication.spi.Condition;
import jakarta.nosql.communication.spi.DatabaseManager;
import jakarta.nosql.communication.spi.DatabaseManagerFactory;
import jakarta.nosql.communication.spi.DeleteExecutor;
import jakarta.nosql.communication.spi.Order;
import jakarta.nosql.communication.spi.SelectExecutor;
import jakarta.nosql.communication.spi.UpdateExecutor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Implements the communication SPI over maps held in memory, then drives each call of it once from
 * main and prints every result. The factory gives each created manager its own empty store of
 * documents keyed by their "_id", and single-document calls copy maps into and out of that store.
 * The select, delete and update builders share one base class that records the entity and a chain
 * of conditions. Each builder runs matching() under the manager's lock, so it sees the same store
 * as the synchronized methods. The provider works only with its own Equals, By and SetField
 * values, because the builders cast every argument to them.
 */
public class InMemoryExample {

    /**
     * The provider's condition: a field equals a value.
     */
    record Equals(String field, Object value) implements Condition, Predicate<Map<String, Object>> {

        public boolean test(Map<String, Object> document) {
            // Objects.equals makes a null value match a document that lacks the field, and it
            // compares boxed types exactly: an Integer 1817 does not equal a Long 1817.
            return Objects.equals(document.get(field), value);
        }
    }

    /**
     * The provider's order: by a field, ascending or descending.
     */
    record By(String field, boolean ascending) implements Order, Comparator<Map<String, Object>> {

        @SuppressWarnings("unchecked")
        public int compare(Map<String, Object> first, Map<String, Object> second) {
            // Values are cast to Comparable, so a field whose values cannot be compared with each
            // other raises ClassCastException; null sorts before any value.
            Comparator<Object> values = Comparator.nullsFirst((a, b) -> ((Comparable<Object>) a).compareTo(b));
            int result = values.compare(first.get(field), second.get(field));
            // Negating the whole result also flips the nulls, so in descending order documents
            // without the field come last.
            return ascending ? result : -result;
        }
    }

    /**
     * The provider's update: sets a field to a value.
     */
    record SetField(String field, Object value) implements UpdateExecutor.Update, Consumer<Map<String, Object>> {

        public void accept(Map<String, Object> document) {
            // put adds the field when the document lacks it and replaces it otherwise.
            document.put(field, value);
        }
    }

    /**
     * The provider's factory: each manager keeps its documents in memory.
     */
    static class Factory implements DatabaseManagerFactory {

        @SuppressWarnings("unchecked")
        public <T> DatabaseManager<T> create(String database) {
            // Each call builds a fresh Manager with an empty store, so two managers for the same
            // database name share no documents; the cast ignores T, and the manager always holds
            // maps.
            return (DatabaseManager<T>) new Manager(database);
        }
    }

    /**
     * The provider's manager: documents by their {@code _id}, in the order they were inserted.
     */
    static class Manager implements DatabaseManager<Map<String, Object>> {

        private final String name;

        /**
         * Keyed by each document's "_id"; a LinkedHashMap keeps first-insertion order, which
         * select returns when no order is given, and re-inserting an existing id keeps its old
         * position.
         */
        private final Map<Object, Map<String, Object>> documents = new LinkedHashMap<>();

        Manager(String name) {
            this.name = name;
        }

        public String name() {
            return name;
        }

        public synchronized Map<String, Object> insert(Map<String, Object> entity) {
            // The stored copy is separate from the caller's map, so later changes to the argument
            // do not reach the store; a second insert with the same "_id" replaces the first.
            documents.put(entity.get("_id"), new LinkedHashMap<>(entity));
            return entity;
        }

        public Iterable<Map<String, Object>> insert(Iterable<Map<String, Object>> entities) {
            // Each element is inserted under its own lock, so another thread may see the batch
            // half done.
            entities.forEach(this::insert);
            return entities;
        }

        public synchronized Map<String, Object> update(Map<String, Object> entity) {
            // replace acts only when the "_id" is already stored; an unknown id is skipped without
            // error, yet the entity is still returned.
            documents.replace(entity.get("_id"), new LinkedHashMap<>(entity));
            return entity;
        }

        public Iterable<Map<String, Object>> update(Iterable<Map<String, Object>> entities) {
            entities.forEach(this::update);
            return entities;
        }

        public synchronized void delete(Map<String, Object> entity) {
            documents.remove(entity.get("_id"));
        }

        public synchronized <K> Optional<Map<String, Object>> findById(K id) {
            // Returns a copy, so the caller cannot change the stored document.
            return Optional.ofNullable(documents.get(id)).map(LinkedHashMap::new);
        }

        public synchronized <K> void deleteById(K id) {
            documents.remove(id);
        }

        public SelectExecutor<Map<String, Object>> select() {
            return new SelectSteps();
        }

        public SelectExecutor<Map<String, Object>> select(String... columns) {
            return new SelectSteps(columns);
        }

        public DeleteExecutor delete() {
            return new DeleteSteps();
        }

        public DeleteExecutor delete(String... columns) {
            return new DeleteSteps(columns);
        }

        public UpdateExecutor update() {
            return new UpdateSteps();
        }

        /**
         * What the steps of select, delete and update share: the entity and its conditions, joined left to right.
         * @param <S> the steps that extend it
         */
        @SuppressWarnings("unchecked")
        abstract class Query<S extends Query<S>> {

            private String entity;

            /**
             * Starts as always-true so that where, and and or can all just extend it.
             */
            private Predicate<Map<String, Object>> filter = document -> true;

            public S from(String entity) {
                this.entity = Objects.requireNonNull(entity, "entity is required");
                return (S) this;
            }

            public S where(Condition condition) {
                return and(condition);
            }

            public S and(Condition condition) {
                // Only Equals conditions work here; any other Condition fails with
                // ClassCastException. Conditions combine left to right without precedence:
                // where(a).and(b).or(c) means (a and b) or c.
                filter = filter.and((Equals) Objects.requireNonNull(condition, "condition is required"));
                return (S) this;
            }

            public S or(Condition condition) {
                filter = filter.or((Equals) Objects.requireNonNull(condition, "condition is required"));
                return (S) this;
            }

            /**
             * Returns the stored maps themselves, not copies, which is what lets delete and update
             * change them in place; from must have been called first, otherwise entity is null and
             * this throws NullPointerException.
             */
            List<Map<String, Object>> matching() {
                // Locks the same monitor as the manager's synchronized methods.
                synchronized (Manager.this) {
                    return documents.values().stream()
                            .filter(document -> entity.equals(document.get("_entity")))
                            .filter(filter)
                            .collect(Collectors.toList());
                }
            }
        }

        /**
         * All the steps of a select.
         */
        class SelectSteps extends Query<SelectSteps> implements SelectExecutor<Map<String, Object>>,
                SelectExecutor.From<Map<String, Object>>, SelectExecutor.Junction<Map<String, Object>>,
                SelectExecutor.Ordering<Map<String, Object>>, SelectExecutor.Pagination<Map<String, Object>> {

            private final String[] columns;

            private Comparator<Map<String, Object>> order;

            /**
             * Long.MAX_VALUE means no limit.
             */
            private long limit = Long.MAX_VALUE;

            private long skip;

            SelectSteps(String... columns) {
                this.columns = columns;
            }

            public SelectSteps orderBy(Order order) {
                this.order = (By) Objects.requireNonNull(order, "order is required");
                return this;
            }

            public SelectSteps then(Order order) {
                // Requires orderBy first: with no order yet, this.order is null and this throws
                // NullPointerException.
                this.order = this.order.thenComparing((By) Objects.requireNonNull(order, "order is required"));
                return this;
            }

            public SelectSteps limit(long limit) {
                this.limit = limit;
                return this;
            }

            public SelectSteps skip(long skip) {
                this.skip = skip;
                return this;
            }

            public Stream<Map<String, Object>> fetch() {
                synchronized (Manager.this) {
                    Stream<Map<String, Object>> found = matching().stream();
                    if (order != null) {
                        found = found.sorted(order);
                    }
                    // skip always runs before limit, whatever order they were called in: years
                    // sorted as 1815, 1817, 1965, 1976, 1985 with limit(2).skip(1) yield 1817 and
                    // 1965. sorted is stable, so equal keys keep insertion order. The results are
                    // collected inside the lock, so the returned stream no longer reads the store.
                    return found.skip(skip).limit(limit).map(this::project).collect(Collectors.toList()).stream();
                }
            }

            private Map<String, Object> project(Map<String, Object> document) {
                // With no columns the whole document is copied; otherwise only the named columns
                // that the document has are kept, in the order given, so a missing column is left
                // out rather than mapped to null.
                Map<String, Object> result = new LinkedHashMap<>(columns.length == 0 ? document : Map.of());
                for (String column : columns) {
                    if (document.containsKey(column)) {
                        result.put(column, document.get(column));
                    }
                }
                return result;
            }
        }

        /**
         * All the steps of a delete: of the matching documents, or of some of their columns.
         */
        class DeleteSteps extends Query<DeleteSteps> implements DeleteExecutor, DeleteExecutor.From,
                DeleteExecutor.Junction {

            private final String[] columns;

            DeleteSteps(String... columns) {
                this.columns = columns;
            }

            public void execute() {
                synchronized (Manager.this) {
                    for (Map<String, Object> document : matching()) {
                        // With no columns the whole document goes; removing it from the store here
                        // is allowed because matching() already collected its own list.
                        if (columns.length == 0) {
                            documents.remove(document.get("_id"));
                        }
                        for (String column : columns) {
                            // Removes the column from the stored map itself, since matching()
                            // returns no copies.
                            document.remove(column);
                        }
                    }
                }
            }
        }

        /**
         * All the steps of an update.
         */
        class UpdateSteps extends Query<UpdateSteps> implements UpdateExecutor, UpdateExecutor.From {

            private final List<SetField> updates = new ArrayList<>();

            public UpdateSteps set(UpdateExecutor.Update update) {
                updates.add((SetField) Objects.requireNonNull(update, "update is required"));
                return this;
            }

            public void execute() {
                synchronized (Manager.this) {
                    // Each matching stored document gets every update in the order set was called,
                    // so a later set of the same field wins.
                    matching().forEach(document -> updates.forEach(update -> update.accept(document)));
                }
            }
        }
    }

    /**
     * "_entity" is the field that from("Book") matches on.
     */
    static Map<String, Object> book(String id, String title, String author, int year) {
        Map<String, Object> book = new LinkedHashMap<>();
        book.put("_id", id);
        book.put("_entity", "Book");
        book.put("title", title);
        book.put("author", author);
        book.put("year", year);
        return book;
    }

    static void show(String call, Object result) {
        // A stream can be read only once, so it is collected into a list before printing.
        if (result instanceof Stream<?> stream) {
            result = stream.collect(Collectors.toList());
        }
        System.out.println(call + "\n    -> " + result);
    }

    /**
     * The caller: runs each call of the SPI once against the in-memory provider and prints its result.
     * @param args not used
     */
    public static void main(String[] args) {
        DatabaseManagerFactory factory = new Factory();
        DatabaseManager<Map<String, Object>> manager = factory.create("library");
        show("name()", manager.name());
        // insert returns its argument, so the printed map is the caller's, not the stored copy.
        show("insert(b1)", manager.insert(book("b1", "Dune", "Herbert", 1965)));
        Map<String, Object> author = new LinkedHashMap<>();
        author.put("_id", "a1");
        author.put("_entity", "Author");
        show("insert(b2, b3, b4, b5, a1)", manager.insert(List.of(book("b2", "Emma", "Austen", 1815),
                book("b3", "Persuasion", "Austen", 1817), book("b4", "Neuromancer", "Gibson", 1984),
                book("b5", "Children of Dune", "Herbert", 1976), author)));
        show("update(b4, year 1985)", manager.update(book("b4", "Neuromancer", "Gibson", 1985)));
        show("update(b2, b3, new titles)", manager.update(List.of(book("b2", "Emma!", "Austen", 1815),
                book("b3", "Persuasion!", "Austen", 1817))));
        show("findById(b4)", manager.findById("b4"));
        show("select().from(Book)", manager.select().from("Book").fetch());
        Equals austen = new Equals("author", "Austen");
        show("select().from(Book).where(author = Austen)", manager.select().from("Book").where(austen).fetch());
        show("select().from(Book).where(author = Austen).and(year = 1817)",
                manager.select().from("Book").where(austen).and(new Equals("year", 1817)).fetch());
        // Gibson or 1965 matches b4 and b1, printed in insertion order, b1 first.
        show("select().from(Book).where(author = Gibson).or(year = 1965)", manager.select().from("Book")
                .where(new Equals("author", "Gibson")).or(new Equals("year", 1965)).fetch());
        // Austen's two books come first, newest first (1817, then 1815), then Gibson, then
        // Herbert's 1976 before 1965; only title and year are printed.
        show("select(title, year).from(Book).orderBy(author ascending).then(year descending)",
                manager.select("title", "year").from("Book")
                        .orderBy(new By("author", true)).then(new By("year", false)).fetch());
        show("select(title).from(Book).orderBy(year ascending).limit(2).skip(1)",
                manager.select("title").from("Book").orderBy(new By("year", true)).limit(2).skip(1).fetch());

        // Changes b1 and b5 in place and adds genre to them; the other books have no genre, so the
        // next select prints none for them.
        manager.update().from("Book").set(new SetField("author", "F. Herbert")).set(new SetField("genre", "SF"))
                .where(new Equals("author", "Herbert")).execute();
        show("update().from(Book).set(author = F. Herbert).set(genre = SF).where(author = Herbert), then select",
                manager.select("_id", "author", "genre").from("Book").fetch());
        manager.delete("year", "genre").from("Book").where(new Equals("_id", "b1")).execute();
        show("delete(year, genre).from(Book).where(_id = b1), then findById(b1)", manager.findById("b1"));
        // Reads as (Austen and 1815) or Gibson, so b2 and b4 are removed while b3 stays.
        manager.delete().from("Book").where(austen).and(new Equals("year", 1815))
                .or(new Equals("author", "Gibson")).execute();
        show("delete().from(Book).where(author = Austen).and(year = 1815).or(author = Gibson), then select",
                manager.select("_id").from("Book").fetch());
        // a1 is removed by its "_id" alone, though no select on Book ever returned it.
        manager.delete(author);
        show("delete(a1), then findById(a1)", manager.findById("a1"));
        manager.deleteById("b5");
        show("deleteById(b5), then select", manager.select("_id").from("Book").fetch());
        try {
            // from rejects null at once, before any fetch, with the message "entity is required".
            manager.select().from(null);
        } catch (NullPointerException exception) {
            show("select().from(null)", exception);
        }
    }
}
