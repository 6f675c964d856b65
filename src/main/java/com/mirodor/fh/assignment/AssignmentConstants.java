/*
 * Empty final class with no fields or methods.
 */
package com.mirodor.fh.assignment;

public final class AssignmentConstants {
}
