package com.bralador.pqbos.topatom.extra;

/**
 * Information a view's atom list hands to each of its atoms after loading (MultiList.serialize,
 * Atom.setInformation). The atoms take it as given and keep it.
 */
public class Information
{
}
