/* Stand-in for the maker's provider library: kinds of service providers. */
package ru.softlogic.provider;

public enum ProviderType {
    Common, Mobile
}
