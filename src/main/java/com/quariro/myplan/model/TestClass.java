/*
 * Adds no members of its own; it only inherits from ChallengeData and cannot be subclassed.
 */
package com.quariro.myplan.model;

import kotlin.Metadata;

@Metadata
public final class TestClass extends ChallengeData {

}
