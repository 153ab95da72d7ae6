package edu.talrenex.gridport.common;

/**
 * Base of the stored objects: an int id, 0 until the object is first stored. Two stored objects
 * of the same class with the same id are equal, so copies loaded in different sessions match.
 */
public class Entity {
    private int id;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        // An id of 0 marks an object that has not been stored yet. Two unstored objects are only
        // equal if they are the same object.
        if (o == null || o.getClass() != getClass() || id == 0)
            return false;
        return ((Entity) o).getId() == id;
    }

    /**
     * The same for every object of a class, so it does not change when the id is assigned.
     */
    public int hashCode() {
        // All objects of one class share a single hash bucket, so hash lookups among them are
        // linear.
        return getClass().getName().hashCode();
    }
}
