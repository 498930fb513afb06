package com.ellalin.pojos;

/**
 * CreateChildResponse extends the model type Child.
 */
public class CreateChildResponse extends Child {
}
