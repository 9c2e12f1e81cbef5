/*
 * Empty model class with no fields, methods or behavior of its own.
 */
package com.belralio.im.model;

public class AddStangerResultInfo {
}
