package com.dalvivex.webapp.filter.auth;

/**
 * Thrown when an authenticated user is outside the domain the filter is restricted to.
 */
public class InvalidDomainException extends Exception
{
    private static final long serialVersionUID = 1L;

    /**
     * Carries no message; the exception type alone signals the domain mismatch.
     */
    public InvalidDomainException()
    {
        super();
    }
}
