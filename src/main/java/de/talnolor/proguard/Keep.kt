package de.talnolor.proguard

/** Marks a class that shrinking must keep, with its name. */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION, AnnotationTarget.FIELD, AnnotationTarget.CONSTRUCTOR)
annotation class Keep

/** Marks a class whose fields shrinking must keep (they are read by name, e.g. by JSON). */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class KeepFields
