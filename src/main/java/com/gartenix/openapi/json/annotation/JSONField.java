package com.gartenix.openapi.json.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Gives a field its JSON key, for writing and for reading. On a Kotlin property the annotation
 * lands on the backing field, since FIELD is the first target that applies.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface JSONField {
    String name();
}
