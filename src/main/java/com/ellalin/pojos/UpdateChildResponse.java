package com.ellalin.pojos;

/**
 * UpdateChildResponse extends the model type Child.
 */
public class UpdateChildResponse extends Child {
}
