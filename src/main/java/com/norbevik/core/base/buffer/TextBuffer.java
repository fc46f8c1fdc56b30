/*
 * Accumulates text in one of two ways. It can use a slice of a caller's char array in place, or it
 * can hold owned chars spread over a list of finished segments plus one current segment. On
 * request it turns that content into a String, a char array or a number. _inputStart selects the
 * mode: a value of zero or more means the shared slice is live, and append and ensureNotShared
 * first copy that slice into an owned segment. Results are cached in _resultString and
 * _resultArray; append and every reset except _resetString clear them. Owned arrays come from the
 * BufferRecycler when one is given.
 */
package com.norbevik.core.base.buffer;

import com.fasterxml.jackson.core.util.BufferRecycler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

public final class TextBuffer
{

    /**
     * When null, arrays are created with new instead.
     */
    private final BufferRecycler _recycler;
    private char _inputBuffer[];
    /**
     * A value of -1 means there is no shared input, so content lives in owned segments or in the
     * cached results.
     */
    private int _inputStart;
    private int _inputLen;
    private char _resultArray[];
    private String _resultString;
    private char _currentSegment[];
    private int _currentSegmentSize;
    /**
     * Total chars in finished segments, each counted at its full array length.
     */
    private int _segmentSize;
    private ArrayList<char[]> _segments;
    /**
     * Set only after a segment is added, when _segments is non-null, so _resetSegmented can clear
     * the list without a null check.
     */
    private boolean _hasSegments;
    static final char NO_CHARS[] = new char[0];

    public TextBuffer(BufferRecycler recycler)
    {
        _recycler = recycler;
    }

    /**
     * Index 2 must match the index that releaseBuffers passes, so the array goes back where it
     * came from. Without a recycler the array has at least 1000 chars, so a request for 0 still
     * gives room to write.
     */
    private char[] _allocBuffer(int minSize)
    {
        if (_recycler != null)
        {
            return _recycler.allocCharBuffer(2, minSize);
        } else
        {
            return new char[Math.max(minSize, 1000)];
        }
    }

    /**
     * Turns shared input into owned content by copying the slice to index 0 of the current
     * segment. The segment is replaced only if it is shorter than the slice plus needExtra.
     * Example: a 10-char slice with needExtra 5 needs 15 chars, so an existing 1000-char segment
     * is reused. Afterwards _inputStart is -1, so later calls take the owned path.
     */
    private void _copyInputToBuffer(int needExtra)
    {
        int len = _inputLen;
        _inputLen = 0;
        char inputBuffer[] = _inputBuffer;
        _inputBuffer = null;
        int start = _inputStart;
        _inputStart = -1;
        needExtra += len;
        if (_currentSegment == null || needExtra > _currentSegment.length)
        {
            _currentSegment = _allocBuffer(needExtra);
        }
        if (len > 0)
        {
            System.arraycopy(inputBuffer, start, _currentSegment, 0, len);
        }
        _segmentSize = 0;
        _currentSegmentSize = len;
    }

    /**
     * Called only when _hasSegments is true. The current segment array is left in place.
     */
    private void _resetSegmented()
    {
        _hasSegments = false;
        _segments.clear();
        _segmentSize = 0;
        _currentSegmentSize = 0;
    }

    /**
     * Stores value as the whole content. The current segment array is kept for later reuse.
     */
    public void _resetString(String value)
    {
        _inputBuffer = null;
        _inputStart = -1;
        _inputLen = 0;
        _resultString = value;
        _resultArray = null;
        if (_hasSegments)
        {
            _resetSegmented();
        }
        _currentSegmentSize = 0;
    }

    /**
     * Reads the caller's chars without copying them, so the caller must leave that range unchanged
     * while it is read through this buffer.
     */
    public void resetWithShared(char buffer[], int start, int len)
    {
        _resultString = null;
        _resultArray = null;
        _inputBuffer = buffer;
        _inputStart = start;
        _inputLen = len;
        if (_hasSegments)
        {
            _resetSegmented();
        }
    }

    /**
     * After a segmented run, the last current segment is reused. A buffer that never had a segment
     * gets one sized for len, and append grows it further if needed.
     */
    public void resetWithCopy(char buffer[], int start, int len)
    {
        _inputBuffer = null;
        _inputStart = -1;
        _inputLen = 0;
        _resultString = null;
        _resultArray = null;
        if (_hasSegments)
        {
            _resetSegmented();
        } else
        if (_currentSegment == null)
        {
            _currentSegment = _allocBuffer(len);
        }
        _segmentSize = 0;
        _currentSegmentSize = 0;
        append(buffer, start, len);
    }

    /**
     * With a recycler, the content is emptied and the current segment is handed back; when there
     * is no current segment, nothing changes. Without a recycler, the content is emptied but the
     * array is kept.
     */
    public void releaseBuffers()
    {
        if (_recycler == null)
        {
            resetWithEmpty();
        } else
        if (_currentSegment != null)
        {
            resetWithEmpty();
            char buffer[] = _currentSegment;
            _currentSegment = null;
            _recycler.releaseCharBuffer(2, buffer);
        }
    }

    /**
     * Reads the cached string first, then the shared slice, then the finished segments followed by
     * the used part of the current one. Example: segments of 1000 and 1500 chars plus 20 current
     * chars give a 2520-char array.
     */
    private char[] buildResultArray()
    {
        if (_resultString != null)
        {
            return _resultString.toCharArray();
        }
        if (_inputStart >= 0)
        {
            if (_inputLen < 1)
            {
                return NO_CHARS;
            }
            if (_inputStart == 0)
            {
                return Arrays.copyOf(_inputBuffer, _inputLen);
            } else
            {
                return Arrays.copyOfRange(_inputBuffer, _inputStart, _inputStart + _inputLen);
            }
        }
        int total = size();
        if (total < 1)
        {
            return NO_CHARS;
        }
        int offset = 0;
        char result[] = allocate(total);
        if (_segments != null)
        {
            int index = 0;
            int count = _segments.size();
            do
            {
                if (index >= count)
                {
                    break;
                }
                char segment[] = _segments.get(index);
                int segmentLength = segment.length;
                System.arraycopy(segment, 0, result, offset, segmentLength);
                offset += segmentLength;
                index++;
            } while (true);
        }
        System.arraycopy(_currentSegment, 0, result, offset, _currentSegmentSize);
        return result;
    }

    /**
     * negative means the first char is a minus sign. Parsing starts one char later and the result
     * is negated, so "-42" parses "42" and returns -42. Without shared input only the current
     * segment is read, so all the digits must lie in it.
     */
    public int contentsAsInt(boolean negative)
    {
        if (_inputStart >= 0)
        {
            if (_inputBuffer != null)
            {
                if (negative)
                {
                    return -com.fasterxml.jackson.core.io.NumberInput.parseInt(_inputBuffer, _inputStart + 1, _inputLen - 1);
                } else
                {
                    return com.fasterxml.jackson.core.io.NumberInput.parseInt(_inputBuffer, _inputStart, _inputLen);
                }
            }
        }
        if (negative)
        {
            return -com.fasterxml.jackson.core.io.NumberInput.parseInt(_currentSegment, 1, _currentSegmentSize - 1);
        } else
        {
            return com.fasterxml.jackson.core.io.NumberInput.parseInt(_currentSegment, 0, _currentSegmentSize);
        }
    }

    /**
     * Follows the same layout rules as contentsAsInt, with long range.
     */
    public long contentsAsLong(boolean negative)
    {
        if (_inputStart >= 0)
        {
            if (_inputBuffer != null)
            {
                if (negative)
                {
                    return -com.fasterxml.jackson.core.io.NumberInput.parseLong(_inputBuffer, _inputStart + 1, _inputLen - 1);
                } else
                {
                    return com.fasterxml.jackson.core.io.NumberInput.parseLong(_inputBuffer, _inputStart, _inputLen);
                }
            }
        }
        if (negative)
        {
            return -com.fasterxml.jackson.core.io.NumberInput.parseLong(_currentSegment, 1, _currentSegmentSize - 1);
        } else
        {
            return com.fasterxml.jackson.core.io.NumberInput.parseLong(_currentSegment, 0, _currentSegmentSize);
        }
    }

    /**
     * Returns the current segment ready for writing at _currentSegmentSize. Shared input is copied
     * in with one spare char, a missing segment is allocated, and a full segment is moved to the
     * finished list so that a fresh one is returned.
     */
    public char[] ensureNotShared()
    {
        if (_inputStart >= 0)
        {
            _copyInputToBuffer(1);
        } else
        if (_currentSegment == null)
        {
            _currentSegment = _allocBuffer(0);
        } else
        if (_currentSegmentSize >= _currentSegment.length)
        {
            expand(1);
        }
        return _currentSegment;
    }

    /**
     * The caller must have filled the segment, since it counts at full length. The new length is
     * half again the old one, kept between 1000 and 0x40000: 1000 gives 1500, 200 gives 1000, and
     * 200000 gives 262144.
     */
    public char[] finishCurrentSegment()
    {
        if (_segments == null)
        {
            _segments = new ArrayList<>();
        }
        _hasSegments = true;
        _segments.add(_currentSegment);
        int oldLength = _currentSegment.length;
        _segmentSize = _segmentSize + oldLength;
        _currentSegmentSize = 0;
        int newLength = oldLength + (oldLength >> 1);
        if (newLength < 1000)
        {
            newLength = 1000;
        } else
        if (newLength > 0x40000)
        {
            newLength = 0x40000;
        }
        _currentSegment = allocate(newLength);
        return _currentSegment;
    }

    /**
     * Drops all content and returns the current segment for the caller to fill from index 0. The
     * caller then reports the count through setCurrentLength or setCurrentAndReturn.
     */
    public char[] emptyAndGetCurrentSegment()
    {
        _inputStart = -1;
        _currentSegmentSize = 0;
        _inputLen = 0;
        _inputBuffer = null;
        _resultString = null;
        _resultArray = null;
        if (_hasSegments)
        {
            _resetSegmented();
        }
        char segment[] = _currentSegment;
        if (segment == null)
        {
            _currentSegment = _allocBuffer(0);
            return _currentSegment;
        } else
        {
            return segment;
        }
    }

    public int getCurrentSegmentSize()
    {
        return _currentSegmentSize;
    }

    /**
     * The caller must keep length within the current segment array.
     */
    public void setCurrentLength(int length)
    {
        _currentSegmentSize = length;
    }

    // Moves the full current segment to the segment list and starts a new, larger one
    private void expand(int minNewSegmentSize)
    {
        if (_segments == null)
        {
            _segments = new ArrayList<>();
        }
        char segment[] = _currentSegment;
        _hasSegments = true;
        _segments.add(segment);
        _segmentSize = _segmentSize + segment.length;
        _currentSegmentSize = 0;
        int oldLength = segment.length;
        // Same growth rule as finishCurrentSegment: a full 1500-char segment is followed by a
        // 2250-char one.
        int newLength = oldLength + (oldLength >> 1);
        if (newLength < 1000)
        {
            newLength = 1000;
        } else
        if (newLength > 0x40000)
        {
            newLength = 0x40000;
        }
        _currentSegment = allocate(newLength);
    }

    // Grows the current segment by half, or by a quarter once that would pass 0x40000 chars
    public char[] expandCurrentSegment()
    {
        char segment[] = _currentSegment;
        int length = segment.length;
        // The copy keeps the content in one segment. 1000 grows to 1500, but 200000 would give
        // 300000, which is past 0x40000, so it grows to 250000 instead.
        int newLength = (length >> 1) + length;
        if (newLength > 0x40000)
        {
            newLength = (length >> 2) + length;
        }
        _currentSegment = Arrays.copyOf(segment, newLength);
        return _currentSegment;
    }

    private char[] allocate(int length)
    {
        return new char[length];
    }

    /**
     * Records how many chars the caller wrote. If finished segments exist, the text is joined
     * through contentsAsString; otherwise it comes from the current segment alone and is cached.
     */
    public String setCurrentAndReturn(int length)
    {
        _currentSegmentSize = length;
        if (_segmentSize > 0)
        {
            return contentsAsString();
        }
        int currentLength = _currentSegmentSize;
        String text;
        if (currentLength == 0)
        {
            text = "";
        } else
        {
            text = new String(_currentSegment, 0, currentLength);
        }
        _resultString = text;
        return text;
    }

    /**
     * Shared input is copied with room reserved for len, so that case always takes the fast path.
     * Otherwise the free tail is filled first, and then new segments are filled. Example: with 990
     * of 1000 chars used, appending 3000 puts 10 in the tail, 1500 in a new 1500-char segment and
     * 1490 in a 2250-char one, giving size 3990.
     */
    public void append(char chars[], int start, int len)
    {
        if (_inputStart >= 0)
        {
            _copyInputToBuffer(len);
        }
        _resultString = null;
        _resultArray = null;
        char segment[] = _currentSegment;
        int position = _currentSegmentSize;
        int free = segment.length - position;
        if (free >= len)
        {
            System.arraycopy(chars, start, segment, position, len);
            _currentSegmentSize = _currentSegmentSize + len;
            return;
        }
        if (free > 0)
        {
            System.arraycopy(chars, start, segment, position, free);
            start += free;
            len -= free;
        }
        do
        {
            expand(len);
            int amount = Math.min(_currentSegment.length, len);
            System.arraycopy(chars, start, _currentSegment, 0, amount);
            _currentSegmentSize = _currentSegmentSize + amount;
            start += amount;
            len -= amount;
        } while (len > 0);
    }

    /**
     * Parses from the cached array, the shared slice, or the current segment when nothing is
     * finished. Only segmented content is flattened first.
     */
    public BigDecimal contentsAsDecimal()
        throws NumberFormatException
    {
        if (_resultArray != null)
        {
            return com.fasterxml.jackson.core.io.NumberInput.parseBigDecimal(_resultArray);
        }
        if (_inputStart >= 0 && _inputBuffer != null)
        {
            return com.fasterxml.jackson.core.io.NumberInput.parseBigDecimal(_inputBuffer, _inputStart, _inputLen);
        }
        if (_segmentSize == 0 && _currentSegment != null)
        {
            return com.fasterxml.jackson.core.io.NumberInput.parseBigDecimal(_currentSegment, 0, _currentSegmentSize);
        } else
        {
            return com.fasterxml.jackson.core.io.NumberInput.parseBigDecimal(contentsAsArray());
        }
    }

    public double contentsAsDouble()
        throws NumberFormatException
    {
        return com.fasterxml.jackson.core.io.NumberInput.parseDouble(contentsAsString());
    }

    /**
     * Keeps the current segment array for reuse.
     */
    public void resetWithEmpty()
    {
        _inputStart = -1;
        _currentSegmentSize = 0;
        _inputLen = 0;
        _inputBuffer = null;
        _resultString = null;
        _resultArray = null;
        if (_hasSegments)
        {
            _resetSegmented();
        }
    }

    /**
     * The same cached array is returned until the content changes, so changes made to it alter the
     * cached result.
     */
    public char[] contentsAsArray()
    {
        char result[] = _resultArray;
        if (result == null)
        {
            result = buildResultArray();
            _resultArray = result;
        }
        return result;
    }

    /**
     * Owned content always starts at index 0, so -1 becomes 0.
     */
    public int getStartLocation()
    {
        int start = _inputStart;
        if (start < 0)
        {
            start = 0;
        }
        return start;
    }

    public int size()
    {
        if (_inputStart >= 0)
        {
            return _inputLen;
        }
        if (_resultArray != null)
        {
            return _resultArray.length;
        }
        if (_resultString != null)
        {
            return _resultString.length();
        } else
        {
            return _segmentSize + _currentSegmentSize;
        }
    }

    /**
     * Returns the array holding the content, which may be longer than the content: the caller's
     * whole array in shared mode, or the current segment when nothing is finished. Callers read
     * size() chars starting at getStartLocation(). Segmented content is flattened and cached.
     */
    public char[] getTextBuffer()
    {
        if (_inputStart >= 0)
        {
            return _inputBuffer;
        }
        if (_resultArray != null)
        {
            return _resultArray;
        }
        if (_resultString != null)
        {
            _resultArray = _resultString.toCharArray();
            return _resultArray;
        }
        if (!_hasSegments)
        {
            if (_currentSegment == null)
            {
                return NO_CHARS;
            } else
            {
                return _currentSegment;
            }
        } else
        {
            return contentsAsArray();
        }
    }

    /**
     * Repeated calls reuse one cached String until the content changes. Segmented content is
     * joined in a StringBuilder sized to the exact total.
     */
    public String contentsAsString()
    {
        if (_resultString == null)
        {
            if (_resultArray != null)
            {
                _resultString = new String(_resultArray);
            } else
            if (_inputStart >= 0)
            {
                if (_inputLen < 1)
                {
                    _resultString = "";
                    return "";
                }
                _resultString = new String(_inputBuffer, _inputStart, _inputLen);
            } else
            {
                int segmentSize = _segmentSize;
                int currentSize = _currentSegmentSize;
                if (segmentSize == 0)
                {
                    String text;
                    if (currentSize == 0)
                    {
                        text = "";
                    } else
                    {
                        text = new String(_currentSegment, 0, currentSize);
                    }
                    _resultString = text;
                } else
                {
                    StringBuilder builder = new StringBuilder(segmentSize + currentSize);
                    if (_segments != null)
                    {
                        int index = 0;
                        for (int count = _segments.size(); index < count; index++)
                        {
                            char segment[] = _segments.get(index);
                            builder.append(segment, 0, segment.length);
                        }

                    }
                    builder.append(_currentSegment, 0, _currentSegmentSize);
                    _resultString = builder.toString();
                }
            }
        }
        return _resultString;
    }

    @Override
    public String toString()
    {
        return contentsAsString();
    }

}
