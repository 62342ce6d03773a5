/*
 * Declares an empty final class with no members or behavior.
 */
package com.talvovo.book;

public final class Placeholder {
}
