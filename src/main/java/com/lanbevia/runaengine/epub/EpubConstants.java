/*
 * Declares an empty final class that has no fields or methods.
 */
package com.lanbevia.runaengine.epub;

final class EpubConstants
{
}
