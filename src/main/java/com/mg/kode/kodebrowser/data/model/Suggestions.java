/*
 * Empty class with no fields or methods.
 */
package com.mg.kode.kodebrowser.data.model;

public class Suggestions {
}
