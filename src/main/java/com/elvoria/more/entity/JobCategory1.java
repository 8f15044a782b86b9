package com.elvoria.more.entity;

/** A job category (first level of the job picker). */
public class JobCategory1 {
}
