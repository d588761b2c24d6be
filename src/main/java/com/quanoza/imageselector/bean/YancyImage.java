package com.quanoza.imageselector.bean;

/** One image of a YancyFolder. */
public class YancyImage {
}
