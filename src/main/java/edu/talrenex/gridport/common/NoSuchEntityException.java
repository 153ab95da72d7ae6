package edu.talrenex.gridport.common;

import org.springframework.core.NestedRuntimeException;

/**
 * Exception thrown whenever an entity is resolved by Id, but doesn't exist.
 * Is under RuntimeException, so callers need not declare it.
 */
public class NoSuchEntityException extends NestedRuntimeException {
    /**
     * The message uses the entity's runtime class name and its id, so e must not be null.
     */
    public NoSuchEntityException(Entity e) {
        super("No such " + e.getClass().getName() + " with id " + e.getId());
    }
}
