package com.ixdaria.oper;

/**
 * <p> Description: A functional unit, eg. unzip file, execute process, create dir </p>
 */

public interface FunctionalUnit
{
    /**
     * start this functional unit
     *
     * @return success: 0, fail : 1
     */
    public int execute() throws Exception;
}
