package com.zenvafen.backend.entity;

/**
 * Element type of the list AddPersonnelActivity declares; that screen neither fills nor reads it.
 */
public class UserAgentListEntity {

}
