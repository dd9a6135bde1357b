package com.quariro.myplan.model;

import a.KotlinMetadata;

/**
 * Adds nothing to ChallengeData.
 */
@KotlinMetadata
public final class TestClass extends ChallengeData {

}
