package fenmerex.common.annotations;

/**
 * Marca clases que deben conservar sus nombres
 */
public @interface NoProguard {
}
