package ria.ui.viewmodels.informer

/** Swipe state of the informer's swipable views. */
enum class SwipableViewState { IDLE }

/** The informer tab shown. */
enum class InformerTabSelected { None }

/** Where an informer item stands. */
enum class InformerPositionType { POSITION_NONE }
