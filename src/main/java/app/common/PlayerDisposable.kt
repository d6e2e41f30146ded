package app.common

/** ComposeLambda's name for the effect results in app.activity. */
typealias PlayerDisposable = app.activity.PlayerDisposable
