/*
 * Empty marker interface; the search list title classes implement it.
 */
package ru.belrolia.riadata.core.model;

public interface IArticle {
}
