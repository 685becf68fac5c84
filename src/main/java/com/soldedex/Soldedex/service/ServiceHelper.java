/*
 * Declares a package-private class with no members.
 */
package com.soldedex.Soldedex.service;

final class ServiceHelper
{
}
