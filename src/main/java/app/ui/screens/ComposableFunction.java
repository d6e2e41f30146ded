package app.ui.screens;

import kotlin.jvm.functions.Function2;

/**
 * The two-argument function type that the Java composable bodies (composer, changed) and suspend
 * lambdas (scope, continuation) implement.
 */
public interface ComposableFunction extends Function2<Object, Object, Object> {
}
