/*
 * Returns a random ordering of 0 to n-1 by drawing numbers and rejecting repeats; for example, n=3
 * might give [2, 0, 1].
 */
package com.solrotix.fantasy.util;

import java.util.ArrayList;
import java.util.Random;

public class  RandomArrayGenerator {
    public static ArrayList<Integer> getArray(int imgArrayLength)
    {
        ArrayList<Integer> randomArray = new ArrayList<Integer>();

        Random rand = new Random();

        int i =0;

        // A zero or negative length returns an empty list without drawing.
        while(i<imgArrayLength)
        {
            int candidateNumber = rand.nextInt(imgArrayLength);
            if(!randomArray.contains(candidateNumber))
            {
                randomArray.add(candidateNumber);
                i++;
            }
        }

        return randomArray;
    }
}
