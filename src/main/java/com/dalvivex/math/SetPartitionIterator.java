package com.dalvivex.math;

import com.dalvivex.util.collection.OrderedSet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/*****************************************************
 * Permutes a Set and groups the elements into non-empty partitions.
 * 
 ****************************************************/
public class SetPartitionIterator<T> implements Iterator<List<Set<T>>> {

    /**
     * next() pairs the i-th element in iteration order with counter i, so the iteration order of
     * this set must stay the same between calls.
     */
    private OrderedSet<T> mSetToPartition;
    private Integer mNumGroups;

    /*****************************************************
     * A flag that affects the output of the object.
     ****************************************************/
    public enum Flag {
        /** Defines whether group order is important. */
        GROUP_ORDER_MATTERS;
    };
    private Set<Flag> mFlags = new HashSet<Flag>(4);

    private Counter[] mPermutationIndices;
    /** False until the first reading, every element in group 0, has been tested. */
    private boolean mStarted;

    /*****************************************************
     * CONSTRUCTOR
     * 
     * @param inSetToPartition The set to create partitions from.
     * @param inNumGroups The required number of groups, or null for any number.
     * @param inFlags The flags to affect how the object functions.
     ****************************************************/
    public SetPartitionIterator(Set<T> inSetToPartition, Integer inNumGroups, Flag... inFlags) {

        mSetToPartition = new OrderedSet<T>(inSetToPartition);

        mNumGroups = inNumGroups;

        /* add the flags */
        if (null != inFlags) {

            for (int i = 0; i < inFlags.length; i++)
                mFlags.add(inFlags[i]);
        }

        init();
    }

    /*****************************************************
     * Determine if there is another permutation.
     * 
     * @return True if there is another permutation to read.
     ****************************************************/
    public boolean hasNext() {

        // hasNext itself advances to the next acceptable reading and next only reads it, so
        // calling hasNext twice skips a partition.
        return iterate();
    }

    /*****************************************************
     * Get the next permutation.
     * 
     * @return The next Set Partition.
     ****************************************************/
    public List<Set<T>> next() {

        // The list and its sets are built fresh on every call, so callers may keep or modify them.
        int size = numOfGroupsInCurrentReading();

        List<Set<T>> partitionedSetCombination = new ArrayList<Set<T>>(size);
        for (int i = 0; i < size; i++)
            partitionedSetCombination.add(new OrderedSet<T>(mSetToPartition.size()));

        int i = 0;
        for (T obj : mSetToPartition) {

            partitionedSetCombination.get(mPermutationIndices[i].intValue()).add(obj);

            i++;
        }

        return partitionedSetCombination;
    }

    /* initialization */
    private void init() {

        /* 
         * each element of the array holds the index of the group that the set element
         * at the same position is assigned to.
         */
        mPermutationIndices = new Counter[mSetToPartition.size()];

        for (int i = 0; i < mSetToPartition.size(); i++)
            mPermutationIndices[i] = new Counter();
    }

    /* iterate the groups 
     * return true if there is another iteration, false otherwise */
    private boolean iterate() {

        boolean result = true;

        boolean acceptable = false;
        while (result && !acceptable) {

            /* the first reading is tested as it stands; an empty set has no other */
            if (mStarted && 0 == mPermutationIndices.length)
                result = false;

            /* increment the last counter; when it rolls over, reset it and carry
             * into the previous one, like an odometer */
            for (int idx = mPermutationIndices.length - 1; mStarted && idx >= 0; idx--) {

                // Each counter stays below mNumGroups, or below the element count when no group
                // count was given.
                Counter counter = mPermutationIndices[idx];

                counter.increment();

                /* if the user has supplied a number of groups, then that should be the maximum that 
                 * an element can be assigned to; otherwise, every element can be placed in its own group */
                if (mNumGroups != null ? counter.intValue() < mNumGroups
                        : counter.intValue() < mSetToPartition.size())
                    break;

                /* can't increment index zero any more so we're done */
                if (0 == idx) {

                    result = false;

                    break;
                }

                // Reset happens only on a carry; when index zero rolls over, the loop ends without
                // resetting it.
                counter.reset();
            }
            mStarted = true;

            /* test to see if the value is acceptable */
            if (result) {

                // A reading is kept when it has exactly mNumGroups groups and no smaller reading
                // gave the same partition (any relabelling of its groups unless GROUP_ORDER_MATTERS
                // is set). The group counts are compared with equals because mNumGroups is an Integer.
                acceptable = true;

                /* if we are looking for a specific number of groups */
                if (mNumGroups != null && !mNumGroups.equals(numOfGroupsInCurrentReading())) {

                    acceptable = false;
                }

                /* otherwise grab the lowest of the readings that give the same partition */
                else if (acceptable && relabellingOfCurrentReadingHasAlreadyBeenEnumerated()) {

                    acceptable = false;
                }
            }
        }

        return result;
    }

    /* calculate the number of groups that the current reading represents */
    private int numOfGroupsInCurrentReading() {

        Set<Integer> groups = new HashSet<Integer>(mSetToPartition.size());
        for (Counter counter : mPermutationIndices)
            groups.add(counter.intValue());

        return groups.size();
    }

    /* see if a relabelling of the current reading that gives the same partition has already been
     * enumerated. Readings come in rising order, so the first of them numbers the groups from 0
     * without a gap (0010 before 0020) and, if the group order is not important, in the order of
     * their first elements (0012 before 2210 or 0021) */
    private boolean relabellingOfCurrentReadingHasAlreadyBeenEnumerated() {

        boolean groupOrderMatters = mFlags.contains(Flag.GROUP_ORDER_MATTERS);
        int numGroups = numOfGroupsInCurrentReading();
        int nextNewGroupIdx = 0;

        for (Counter counter : mPermutationIndices) {

            // a label at or past the group count leaves a gap; one past the next new group opens
            // a group before one that starts earlier
            if (counter.intValue() >= (groupOrderMatters ? numGroups : nextNewGroupIdx + 1))
                return true;

            if (counter.intValue() == nextNewGroupIdx)
                nextNewGroupIdx++;
        }

        return false;
    }
}
