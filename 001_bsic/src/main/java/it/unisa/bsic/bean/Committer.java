package it.unisa.bsic.bean;

/**
 * The Class Committer.
 */
public class Committer extends Developer {

}
