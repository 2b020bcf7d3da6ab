/*
 * Plain holder for one player's name, score and lives, with package-private fields and no logic.
 */
package com.dalsatia.trueorfalse;

public class Player {

    String name;
    int score;
    int lives;

}
