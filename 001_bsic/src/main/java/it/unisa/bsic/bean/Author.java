package it.unisa.bsic.bean;

/**
 * The Class Author.
 */
public class Author extends Developer{
}
