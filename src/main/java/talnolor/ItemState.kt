package talnolor

/** The state of a list item as ConditionMapper kind 2 reads it: its current [value], null while unknown. */
class ItemState(val value: Any?)
