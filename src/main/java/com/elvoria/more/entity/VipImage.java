package com.elvoria.more.entity;

/** A VIP badge image. */
public class VipImage {
}
