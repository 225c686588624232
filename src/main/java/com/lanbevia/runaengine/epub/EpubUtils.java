/*
 * Declares an empty final class that holds no state or behavior.
 */
package com.lanbevia.runaengine.epub;

final class EpubUtils {
}
