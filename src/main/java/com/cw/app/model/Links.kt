/*
 * Groups the schedule, support and about links into one value.
 */
package com.cw.app.model

data class Links(
  val schedule: Link,
  val support: Link,
  val about: Link
)
