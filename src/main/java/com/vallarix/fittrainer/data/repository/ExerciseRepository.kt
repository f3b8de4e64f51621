package com.vallarix.fittrainer.data.repository

/**
 * This holds the same literal the list builder and names collector compare against.
 */
private const val GENERAL_GROUP_NAME = "Общие"
