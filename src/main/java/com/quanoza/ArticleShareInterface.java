/*
 * Empty marker interface; the two-argument ArticleWebViewCreator.create accepts an instance.
 */
package com.quanoza;

public interface ArticleShareInterface {
}
