package com.gartenix.letar.etity;

/**
 * Reply of publishing a course comment; the caller only checks that it parses.
 */
public class FabuKechengpinglun {
}
