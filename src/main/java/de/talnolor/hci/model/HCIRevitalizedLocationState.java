/*
 * The three states a revitalized location can carry.
 */
package de.talnolor.hci.model;

public enum HCIRevitalizedLocationState {
    UP, BR, VA
}
